/*
 * An empty final class named for the application's component tree.
 */
package com.calsatec.jiliu.app;

public final class JiLiuApplication_ComponentTreeDeps {
}
