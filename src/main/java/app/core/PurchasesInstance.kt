package app.core

import diagnostics.DiagnosticsManager

/** The configured purchases instance, as the SDK settings reach it. */
class PurchasesInstance(val diagnosticsController: DiagnosticsManager?)
