/*
 * Abstract base for filter handlers; it adds nothing beyond the filter marker interface.
 */
package cn.selronia.netty.handler;

public abstract class AbstractFilterHandler implements IFilterHandler {
}
