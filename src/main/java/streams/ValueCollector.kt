package streams

import kotlinx.coroutines.flow.FlowCollector

/** What a value stream hands its values to. */
typealias ValueCollector = FlowCollector<Any?>
