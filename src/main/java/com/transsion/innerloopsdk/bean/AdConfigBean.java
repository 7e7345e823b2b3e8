package com.transsion.innerloopsdk.bean;

/**
 * Response of the config request: a status code, a message and the media's config.
 */
public class AdConfigBean {

    public int code;
    public String message;
    /**
     * Gson leaves this null when the JSON has no config, and getConfig returns it as is.
     */
    public ConfigDTO config;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ConfigDTO getConfig() {
        return config;
    }

    public static class ConfigDTO {
        public String secureKey; // 广告请求密钥

        public String getSecureKey() {
            return secureKey;
        }
    }
}
