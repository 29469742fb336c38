/*
 * Declares ten route subclasses, plus ten route singletons in Routes, each an instance of its own
 * anonymous subclass. Every route is therefore told apart by its class or its identity, not by any
 * field.
 */
package routes

/** Backend routes a request can take; isSupportedParams sorts them by whether their responses are signed. */
abstract class Route

class AlphaRoute : Route()

class BetaRoute : Route()

class GammaRoute : Route()

class DeltaRoute : Route()

class EpsilonRoute : Route()

class ZetaRoute : Route()

class EtaRoute : Route()

class ThetaRoute : Route()

class IotaRoute : Route()

class KappaRoute : Route()

object Routes {
    @JvmField val LAMBDA: Route = object : Route() {}
    @JvmField val MU: Route = object : Route() {}
    @JvmField val NU: Route = object : Route() {}
    @JvmField val XI: Route = object : Route() {}
    @JvmField val OMICRON: Route = object : Route() {}
    @JvmField val PI: Route = object : Route() {}
    @JvmField val RHO: Route = object : Route() {}
    @JvmField val SIGMA: Route = object : Route() {}
    @JvmField val TAU: Route = object : Route() {}
    @JvmField val UPSILON: Route = object : Route() {}
}
