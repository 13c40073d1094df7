/*
 * Declares the app's Application class, which adds nothing to InjectionApplication.
 */
package com.evvirio.vikiroom.di

import injection.InjectionApplication

class VikiroomApplication : InjectionApplication()
