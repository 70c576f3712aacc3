package com.cyvotia.app367219.cache.store;

/**
 * Base class for objects that are persisted as maps
 */
public abstract class AbstractPersistable implements MapSerializable
{
}
