/*
 * Contract for entities whose identity is a name string.
 */
package org.brivimex.model;

public interface NamedObject {
    public String getName();
}
