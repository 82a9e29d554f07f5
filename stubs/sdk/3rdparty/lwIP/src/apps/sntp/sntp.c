/* FT9xx SDK stand-in: lwIP sntp app source placeholder. */
