/* Stand-in for the FT9xx SDK mbedTLS visualc file, excluded from the build (not SDK code). */
