/* Stand-in for the FT9xx SDK mbedTLS tests file, excluded from the build (not SDK code). */
