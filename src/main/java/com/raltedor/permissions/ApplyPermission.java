package com.raltedor.permissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A no-argument method that PermissionManager.onRequestPermissionsResult runs once every
 * permission of the request with this code has been granted.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApplyPermission {
    int value();
}
