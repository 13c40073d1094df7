package repository

/**
 * The graph's fourth repository; no screen asks it for anything.
 */
interface ReportRepository
