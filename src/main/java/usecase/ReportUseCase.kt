/*
 * Wraps a ReportRepository given at construction and exposes it as repository.
 */
package usecase

import repository.ReportRepository

class ReportUseCase(val repository: ReportRepository)
