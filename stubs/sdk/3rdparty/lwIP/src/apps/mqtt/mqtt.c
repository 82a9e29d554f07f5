/* FT9xx SDK stand-in: lwIP mqtt app source placeholder. */
