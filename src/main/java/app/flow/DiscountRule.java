/*
 * Base for the engine's rules: it holds the context and configuration given at construction and a
 * processed flag, which starts false. Subclasses decide in matches whether applying to the result
 * succeeded. DiscountEngine.splitRules marks the sub-rules it creates as processed and skips
 * processed rules.
 */
package app.flow;

import cn.garravan.valririo.checkout.vo.DiscountContext;

import app.checkout.discount.DiscountModelTypeProvider;

import discount.DiscountResult;

/**
 * 基类：持有 DiscountContext 和策略
 */
public abstract class DiscountRule {
    protected DiscountContext context;
    protected DiscountModelTypeProvider typeProvider;
    private boolean processed;
    public DiscountRule(DiscountContext context, DiscountModelTypeProvider typeProvider) {
        this.context = context;
        this.typeProvider = typeProvider;
    }

    public DiscountContext getContext() {
        return context;
    }

    public DiscountModelTypeProvider getConfig() {
        return typeProvider;
    }

    public abstract boolean matches(DiscountResult discountResult);

    public boolean getProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }
}
