package com.evvirio.vikiroom.tools

import com.bumptech.glide.module.AppGlideModule as a_2

/**
 * Has no members of its own; all behaviour comes from a_2.
 */
class GlideModule : a_2()
