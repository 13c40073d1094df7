/*
 * Wraps a CommentRepository given at construction and exposes it as repository.
 */
package usecase

import repository.CommentRepository

class CommentUseCase(val repository: CommentRepository)
