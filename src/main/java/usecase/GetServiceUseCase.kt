/*
 * Wraps a ChatRepository given at construction and exposes it as repository.
 */
package usecase

import repository.ChatRepository

class GetServiceUseCase(val repository: ChatRepository)
