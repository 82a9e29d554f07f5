/* Stand-in for the FT9xx SDK mbedtls_config.h template (not SDK code). */
#define MBEDTLS_AES_C
