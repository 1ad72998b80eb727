// Stand-in for the Freshchat SDK's MethodNotAllowedException, which Freshchat.setUser declares.
package com.freshchat.consumer.sdk.exception;

public class MethodNotAllowedException extends Exception {
}
