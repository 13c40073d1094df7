package com.evvirio.vikiroom.data.api.model

/** One row of the person scoreboard: a ranked profile. */
typealias PersonScoreDto = ProfileTopDto
