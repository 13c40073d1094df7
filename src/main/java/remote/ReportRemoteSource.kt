package remote

import api.ApiService
import repository.ReportRepository

class ReportRemoteSource(val api: ApiService) : ReportRepository
