/*
 * Empty final class with no members, state or behavior.
 */
package com.renlaro.gene;

public final class HHOGeneApplication_ComponentTreeDeps {
}
