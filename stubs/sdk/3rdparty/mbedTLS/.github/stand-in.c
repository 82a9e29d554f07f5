/* Stand-in for the FT9xx SDK mbedTLS .github file, excluded from the build (not SDK code). */
