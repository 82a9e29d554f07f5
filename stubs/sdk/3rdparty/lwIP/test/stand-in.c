/* Stand-in for the FT9xx SDK lwIP test file, excluded from the build (not SDK code). */
