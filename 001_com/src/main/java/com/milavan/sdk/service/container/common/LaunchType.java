package com.milavan.sdk.service.container.common;

/**
 * How the container hands out a class-registered service: Single keeps one instance per container;
 * a registration without a LaunchType creates a new instance on each lookup.
 */
public enum LaunchType {
    Single
}
