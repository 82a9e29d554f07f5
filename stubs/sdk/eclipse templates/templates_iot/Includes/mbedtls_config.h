/* Stand-in for the FT9xx SDK IoT mbedtls_config.h template (not SDK code). */
#define MBEDTLS_SSL_TLS_C
