/* Stand-in for the FT9xx SDK mbedTLS programs file, excluded from the build (not SDK code). */
