package cn.valririo.www.otto;

/**
 * Privilege card rules changed on the server.
 */
public class PrivilegeCardRuleEvent {
}
