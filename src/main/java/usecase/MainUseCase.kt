/*
 * Wraps a MainRepository given at construction and exposes it as repository.
 */
package usecase

import repository.MainRepository

class MainUseCase(val repository: MainRepository)
