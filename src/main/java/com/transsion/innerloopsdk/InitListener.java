package com.transsion.innerloopsdk;

/**
 * Has no methods. TaskResultCallback casts it to SdkInitializer.InitResultListener.
 */
public interface InitListener { 
}
