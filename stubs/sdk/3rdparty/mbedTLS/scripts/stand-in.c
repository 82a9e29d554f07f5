/* Stand-in for the FT9xx SDK mbedTLS scripts file, excluded from the build (not SDK code). */
