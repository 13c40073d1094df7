package com.evvirio.vikiroom.data.api.model

/** One row of the gift scoreboard: a ranked profile. */
typealias GiftScoreDto = ProfileTopDto
