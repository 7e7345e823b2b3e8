/*
 * Creates one shared instance lazily with double-checked locking, and the volatile field makes the
 * finished object visible to other threads.
 */
package com.transsion.innerloopsdk;

public class SingletonHolder {

    public static volatile SingletonHolder instance;

    public static SingletonHolder getInstance() {
        if (instance == null) {
            synchronized (SingletonHolder.class) {
                if (instance == null) {
                    instance = new SingletonHolder();
                }
            }
        }
        return instance;
    }
}
