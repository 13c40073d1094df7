package com.evvirio.vikiroom.tools

import i2.a_2

/**
 * Has no members of its own; all behaviour comes from a_2.
 */
class GlideModule : a_2()
