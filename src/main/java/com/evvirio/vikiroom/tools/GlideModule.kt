package com.evvirio.vikiroom.tools

import com.bumptech.glide.module.AppGlideModule

/**
 * Has no members of its own; all behaviour comes from AppGlideModule.
 */
class GlideModule : AppGlideModule()
