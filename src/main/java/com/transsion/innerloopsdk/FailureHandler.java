package com.transsion.innerloopsdk;

/**
 * Has no methods, so it serves only as a type.
 */
public interface FailureHandler { 
}
