/* Stand-in for the FT9xx SDK lwIP doc file, excluded from the build (not SDK code). */
