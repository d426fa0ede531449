/*
 * Stand-in support: a group of stand-in REST handlers. Implementations are listed in
 * META-INF/services/stubs.rest.RestHandlerSet and found by ServiceLoader.
 */
package stubs.rest;

public interface RestHandlerSet {
    void register(RestRouter router);
}
