/*
 * State is exchanged as a map whose keys and values the stores cast to String.
 */
package com.cyvotia.app367219.cache.store;

import java.util.Map;

public interface MapSerializable
{

    void fromMap(Map map);

    Map toMap();
}
