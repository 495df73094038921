// Stand-in for Paper's API (not served by any registry here): only what Kingdoms calls.
package org.bukkit.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {
    /** A handler that ignores cancelled events is not called for an event already cancelled. */
    boolean ignoreCancelled() default false;
}
