package com.cyvotia.app367219.session;

import java.io.IOException;

/**
 * represents a pingable entity
 */
public interface Pingable {
	/**
	 * pings the entity
	 * @return success (true) or fail (false)
	 * @throws IOException if the request fails
	 */
	boolean ping() throws IOException;
}
