/*
 * Lazily creates one shared InstanceProvider on the first getInstance call, locking on the class;
 * the type has no other members.
 */
package com.transsion.innerloopsdk;

public class InstanceProvider {
    public static InstanceProvider instance;
    public static InstanceProvider getInstance() {
        if(instance == null) {
            synchronized (InstanceProvider.class) {
                if(instance == null) {
                    instance = new InstanceProvider();
                }
            }
        }
        return instance;
    }

}
