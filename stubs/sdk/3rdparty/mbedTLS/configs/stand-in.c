/* Stand-in for the FT9xx SDK mbedTLS configs file, excluded from the build (not SDK code). */
