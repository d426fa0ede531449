/*
 * Stand-in support: a stand-in for one path of another service, answered in process.
 */
package stubs.rest;

@FunctionalInterface
public interface RestHandler {
    RestReply handle(RestCall call) throws Exception;
}
