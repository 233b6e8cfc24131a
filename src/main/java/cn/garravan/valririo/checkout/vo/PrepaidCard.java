/*
 * Holds one stored-value card during checkout: its uid, the uid of its card rule, its balance, and
 * the amounts that are available, currently applied and actually paid. clone returns a
 * field-by-field copy through Object.clone, so the copy shares the original's BigDecimal
 * instances, which are immutable.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;

import app.checkout.model.CloneMarker;

/**
 * 储值卡
 * 
 *
 */
public class PrepaidCard  implements Cloneable{

	/** UID. */
	private long uid;

	@Override
	public PrepaidCard clone()
	{
		PrepaidCard prepaidCard = null;
		try
		{
			// The class implements Cloneable, so Object.clone does not throw here; if it did, the
			// catch would leave the result null.
			prepaidCard = (PrepaidCard)super.clone();
		} catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
        return prepaidCard;
	}
	
	public BigDecimal getBalance() {
		return balance;
	}


	/**
	 * 获得可用金额.
	 * 
	 * @return .
	 */
	public BigDecimal getCanUseAmount()
	{
		return canUseAmount;
	}

	public CloneMarker getPrepaidCardRule()
	{
		return null;
	}

	public BigDecimal getRealUseAmount()
	{
		return realUseAmount;
	}

	public long getRuleUid() {
		return ruleUid;
	}

	public long getUid() {
		return uid;
	}

	public BigDecimal getUseAmount() {
		return useAmount;
	}

	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}

	/**
	 * 设置可用金额.
	 * 
	 * @param canUseAmount .
	 */
	public void setCanUseAmount(BigDecimal canUseAmount)
	{
		this.canUseAmount = canUseAmount;
	}

	public void setPrepaidCardRule(CloneMarker prepaidCardRule)
	{
		        
	}

	/**
	 * 设置实际可用金额.
	 * 
	 * @param realUseAmount
	 *            .
	 */
	public void setRealUseAmount(BigDecimal realUseAmount)
	{
		this.realUseAmount = realUseAmount;
	}

	/**
	 * sets the ruleuid.
	 * 
	 * @param ruleUid
	 *            rule uid.
	 */
	public void setRuleUid(long ruleUid) {
		this.ruleUid = ruleUid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setUseAmount(BigDecimal useAmount) {
		this.useAmount = useAmount;
	}

	/** 余额. */
	private BigDecimal balance;

	/** 可用金额. */
	private BigDecimal canUseAmount;

	private CloneMarker prepaidCardRule;

	/** 实际支付金额. */
	private BigDecimal realUseAmount;

	/** 当前支付金额. */
	private BigDecimal useAmount;

	/**
	 * 对应的储值卡类型Uid
	 */
	private long ruleUid;

}
