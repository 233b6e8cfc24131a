/*
 * Turns receipt and label templates into printable text by replacing #{..} tags with values from
 * the ticket, the customer, the product, the shop user and the configuration. A job first loads a
 * template by type through loadTemplate, then runs the tag groups it needs. Each group is a chain
 * of String.replace calls, so a tag that no group names stays in the text until finalizeContent
 * strips it with ANY_TAG. Some tags belong to several groups (#{单据号}, #{总件数}, #{备注}, #{数量}), and
 * whichever group runs first fills them. Shop data comes from the static RamStatic.user and
 * AppConfig, and the ticket comes from a BasePrintTemplate job.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import app.config.AppConfig;
import app.config.ConfigLoader;
import app.config.RamStatic;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon;
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyCommonCouponV2ConsumeResponseInfo;
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyConsumeResponseInfo;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.web_order.Item;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Fills the #{..} tags of receipt and label templates (shop, table, customer, product, ticket and
 * amount tags) and loads the shop's templates. The many method names are the ones the jobs call;
 * each group of names shares one body.
 */
public class ReceiptTemplateFiller {
    /**
     * Matches "#{", then any run of characters other than "}" and a newline, then "}". A tag
     * therefore never spans two lines, and an unclosed "#{" is left alone.
     */
    private static final Pattern ANY_TAG = Pattern.compile("#\\{[^}\\n]*\\}");

    // ---- templates ----

    /**
     * The shop's template of a receipt type (TemplateTable, via AppConfig.templates); its settings
     * (AppConfig.templateSettings under the type) go to onMeta. Null when the shop has none.
     */
    @SuppressWarnings("unchecked")
    public static String loadTemplate(BasePrintJob job, int type, Function1<String, Unit> onMeta) {
        // AppConfig.templates is cast, unchecked, to a map keyed by the Integer type. Anything
        // that is not a Map, including null, gives no template.
        if (!(AppConfig.templates instanceof Map)) {
            return null;
        }
        String template = ((Map<Integer, String>) AppConfig.templates).get(type);
        // An empty template is returned as null, the same as a missing one.
        if (TextUtils.isEmpty(template)) {
            return null;
        }
        if (AppConfig.templateSettings instanceof Map && onMeta != null) {
            // Settings are keyed by the type as a string, while templates use the Integer: type 3
            // looks up "3" here and 3 above. onMeta runs only when both the map and an entry
            // exist, and it runs before the template is returned.
            String meta = ((Map<String, String>) AppConfig.templateSettings).get(String.valueOf(type));
            if (meta != null) {
                onMeta.invoke(meta);
            }
        }
        return template;
    }

    /**
     * This method and the three that follow are plain aliases of loadTemplate, with the same
     * arguments and the same result.
     */
    public static String loadAdvancedTemplate(BasePrintJob job, int type, Function1<String, Unit> onMeta) {
        return loadTemplate(job, type, onMeta);
    }

    public static String loadTemplateFromConfig(BasePrintJob job, int type, Function1<String, Unit> onMeta) {
        return loadTemplate(job, type, onMeta);
    }

    public static String renderTemplate(BasePrintJob job, int type, Function1<String, Unit> onMeta) {
        return loadTemplate(job, type, onMeta);
    }

    public static String fillTemplate(BasePrintJob job, int type, Function1<String, Unit> onMeta) {
        return loadTemplate(job, type, onMeta);
    }

    /** The common tags and, for a ticket job, its ticket tags. */
    public static String fillTemplate(BasePrintJob job, String str) {
        // The common tags go first, so shop and time tags are filled even when the job carries no
        // ticket. Ticket tags are added only for a BasePrintTemplate that holds a ticket.
        str = replaceCommonTags(str);
        Ticket ticket = ticketOf(job);
        return ticket == null ? str : replaceTicketTags(ticket, str);
    }

    /** Removes every line that holds the tag. */
    public static String removeTagLine(BasePrintJob job, String str, String tag) {
        // A null string, or one that does not contain the tag, comes back unchanged.
        if (str == null || !str.contains(tag)) {
            return str;
        }
        StringBuilder sb = new StringBuilder(str.length());
        // The limit -1 keeps trailing empty strings, so empty lines and a final newline survive.
        // For example, "a\n#{x}\n" with tag #{x} splits into a, #{x} and an empty string, and the
        // method returns "a\n".
        String[] lines = str.split("\n", -1);
        // kept records that a line has been written. A newline is therefore put only between kept
        // lines, and removed lines leave no blank gaps.
        boolean kept = false;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].contains(tag)) {
                continue;
            }
            if (kept) {
                sb.append('\n');
            }
            kept = true;
            sb.append(lines[i]);
        }
        return sb.toString();
    }

    /** Clears the tags nothing filled. */
    public static String finalizeContent(Ticket ticket, String str) {
        // A null template gives an empty string. Any tag still present becomes empty, so this must
        // run after every group that fills tags.
        return str == null ? "" : ANY_TAG.matcher(str).replaceAll("");
    }

    /** A label has no ticket: its ticket tags are cleared. */
    public static String removeEmptyTicketPlaceholders(String str) {
        // Only these eight ticket tags are cleared here. Other ticket tags, such as #{下单时间},
        // remain for finalizeContent.
        for (String tag : new String[]{"#{单据号}", "#{流水号}", "#{单号}", "#{牌号}", "#{桌号}", "#{结账时间}", "#{收银员}", "#{备注}"}) {
            str = str.replace(tag, "");
        }
        return str;
    }

    // ---- shop and common tags ----

    public static String replaceStoreInfo(String str) {
        // When RamStatic.user is null, every shop tag is replaced with empty text.
        SdkUser user = RamStatic.user;
        String company = user == null ? "" : nullToEmpty(user.getCompany());
        String address = user == null ? "" : nullToEmpty(user.getAddress());
        String tel = user == null ? "" : nullToEmpty(user.getTel());
        // Each value fills several synonym tags: the company fills two, the address three and the
        // phone two.
        return str.replace("#{店名}", company).replace("#{商家名称}", company)
                .replace("#{店址}", address).replace("#{商家地址}", address).replace("#{地址}", address)
                .replace("#{电话}", tel).replace("#{联系电话}", tel);
    }

    /** The shop's tags, the print time, the footer and this device's name. */
    public static String replaceCommonTags(String str) {
        // The time is read once, so #{打印时间} and #{时间} print the same moment.
        String now = DateUtil.getDateTimeStr();
        return replaceStoreInfo(str).replace("#{打印时间}", now).replace("#{时间}", now)
                .replace("#{尾注}", nullToEmpty(AppConfig.footerText))
                .replace("#{设备名称}", nullToEmpty(ConfigLoader.deviceName));
    }

    public static String fillCommonTags(BasePrintJob job, String str) {
        // The shop tags are replaced twice, because replaceCommonTags calls replaceStoreInfo
        // again. The second pass changes the text only when a shop value itself contains a shop
        // tag.
        return replaceCommonTags(replaceStoreInfo(str));
    }

    public static String fillCommonFields(String str) {
        return replaceCommonTags(replaceStoreInfo(str));
    }

    /**
     * Labels get only the shop and common tags here.
     */
    public static String fillLabelFields(BasePrintJob job, String str) {
        return fillCommonFields(str);
    }

    // ---- tables and numbers ----

    public static String getTableNumberOrDefault(List<SdkRestaurantTable> tables, String def) {
        // The table methods below each pick one part through joinTables: 0 for names, 1 for areas
        // and 2 for full names. formatTables maps to part 0 and formatTablesWithArea to part 2.
        return joinTables(tables, 0, def);
    }

    public static String getTableAreaOrDefault(List<SdkRestaurantTable> tables, String def) {
        return joinTables(tables, 1, def);
    }

    public static String getTableNameOrDefault(List<SdkRestaurantTable> tables, String def) {
        return joinTables(tables, 2, def);
    }

    public static String getTableNumber(List<SdkRestaurantTable> tables, String def) {
        return joinTables(tables, 0, def);
    }

    public static String getTableAreaName(List<SdkRestaurantTable> tables, String def) {
        return joinTables(tables, 1, def);
    }

    public static String getTableName(List<SdkRestaurantTable> tables, String def) {
        return joinTables(tables, 2, def);
    }

    public static String formatTables(List<SdkRestaurantTable> tables, String def) {
        return joinTables(tables, 0, def);
    }

    public static String formatTablesWithArea(List<SdkRestaurantTable> tables, String def) {
        return joinTables(tables, 2, def);
    }

    public static String formatTableAreas(List<SdkRestaurantTable> tables, String def) {
        return joinTables(tables, 1, def);
    }

    public static String getTableNames(Ticket ticket) {
        return joinTables(ticket.getSdkRestaurantTables(), 2, "");
    }

    /** part 0 the table names, 1 the areas (once each), 2 the full names; def when none. */
    private static String joinTables(List<SdkRestaurantTable> tables, int part, String def) {
        // A null or empty list gives def, and so does a list whose values are all empty.
        if (tables == null || tables.isEmpty()) {
            return def;
        }
        // A LinkedHashSet drops repeats and keeps the order values were first seen. For example,
        // tables A1 and A2 that both sit in area Hall give the area text "Hall" once and the names
        // "A1,A2".
        Set<String> values = new LinkedHashSet<>();
        for (SdkRestaurantTable table : tables) {
            // Any part other than 0 or 1 reads the full name.
            String value = part == 0 ? table.getName() : part == 1 ? table.getRestaurantAreaName() : table.getTableFullName();
            if (!TextUtils.isEmpty(value)) {
                values.add(value);
            }
        }
        return values.isEmpty() ? def : TextUtils.join(",", values);
    }

    public static String fillTableFields(BasePrintJob job, Ticket ticket, String tableNames, String str) {
        List<SdkRestaurantTable> tables = ticket.getSdkRestaurantTables();
        // An empty tableNames falls back to the ticket's full table names joined by commas. #{桌号}
        // takes the short names and #{区域} takes the areas.
        String names = TextUtils.isEmpty(tableNames) ? getTableNames(ticket) : tableNames;
        return str.replace("#{桌号}", getTableNumber(tables, ""))
                .replace("#{桌台}", names).replace("#{桌台名称}", names)
                .replace("#{区域}", getTableAreaName(tables, ""));
    }

    /** The ticket's table, area and sign number tags. */
    public static String replaceTableTags(Ticket ticket, String str) {
        // The table tags are filled before #{牌号}. #{桌号} gets the table names there, and
        // buildMarkNo then prefers those same names for the sign number.
        str = fillTableFields(null, ticket, "", str);
        return str.replace("#{牌号}", buildMarkNo(null, null, ticket.getSdkRestaurantTables(), ticket.getMarkNO(),
                ticket.getSdkTicket().getSn(), ticket.getDaySeq()));
    }

    public static String replaceTableHeader(BasePrintJob job, String str) {
        Ticket ticket = ticketOf(job);
        return ticket == null ? str : fillTableFields(job, ticket, "", str);
    }

    /** The number shown on the ticket: the tables, else the mark number, day number or sn tail. */
    public static String buildMarkNo(BasePrintJob job, String meta, List<SdkRestaurantTable> tables, String markNo, String sn, String daySeq) {
        // The order of choice is the table names, then markNo, then daySeq, then the last four
        // characters of sn. For example, with no tables, no mark number, no day number and sn
        // "A0001234", the result is "1234". An sn of three characters is returned whole.
        String tableNo = getTableNumber(tables, "");
        if (!TextUtils.isEmpty(tableNo)) {
            return tableNo;
        }
        if (!TextUtils.isEmpty(markNo)) {
            return markNo;
        }
        if (!TextUtils.isEmpty(daySeq)) {
            return daySeq;
        }
        return TextUtils.isEmpty(sn) ? "" : sn.substring(Math.max(0, sn.length() - 4));
    }

    /**
     * Gives the same result as buildMarkNo for the same arguments, as does fillTableInfo below.
     */
    public static String buildSignNo(BasePrintJob job, String meta, List<SdkRestaurantTable> tables, String markNo, String sn, String daySeq) {
        return buildMarkNo(job, meta, tables, markNo, sn, daySeq);
    }

    public static String fillTableInfo(BasePrintJob job, String meta, List<SdkRestaurantTable> tables, String markNo, String sn, String daySeq) {
        return buildMarkNo(job, meta, tables, markNo, sn, daySeq);
    }

    public static String fillOrderSeqNo(Ticket ticket, String str) {
        // A null day sequence leaves the tag empty.
        return str.replace("#{派单序号}", nullToEmpty(ticket.getDaySeq()));
    }

    public static String buildDefaultTicketNo(BasePrintJob job, Ticket ticket) {
        // The local order number is used first. Without one, the ticket's uid is printed as text
        // through String.valueOf.
        if (!TextUtils.isEmpty(ticket.getLocalOrderNo())) {
            return ticket.getLocalOrderNo();
        }
        return String.valueOf(ticket.getSdkTicket().getUid());
    }

    public static String getDefaultOrderNo(BasePrintJob job, Ticket ticket) {
        // The sn is used first, then the local order number, then the uid.
        String sn = ticket.getSdkTicket().getSn();
        return TextUtils.isEmpty(sn) ? buildDefaultTicketNo(job, ticket) : sn;
    }

    public static String replaceTicketNo(BasePrintJob job, Ticket ticket, String ticketNo, String str) {
        // Both ticket number tags get the same value, and null prints as empty.
        return str.replace("#{单据号}", nullToEmpty(ticketNo)).replace("#{单号}", nullToEmpty(ticketNo));
    }

    public static String fillOrderNo(BasePrintJob job, Ticket ticket, String orderNo, String str) {
        // replaceTicketNo runs first, so #{单据号} and #{单号} take orderNo here. They are no longer
        // present when buildTicketTags' sn values are applied later.
        return replaceTicketNo(job, ticket, orderNo, str).replace("#{系统预订单号}", nullToEmpty(orderNo));
    }

    public static String fillSerialNo(BasePrintJob job, Ticket ticket, String sn, String str) {
        return replaceTicketNo(job, ticket, sn, str).replace("#{流水号}", nullToEmpty(sn));
    }

    public static String replaceOrderSourceSn(BasePrintJob job, Ticket ticket, String orderSn, String str) {
        // An empty orderSn falls back to the ticket's own source sn.
        String sn = TextUtils.isEmpty(orderSn) ? nullToEmpty(ticket.getOrderSourceSn()) : orderSn;
        return str.replace("#{外卖单号}", sn).replace("#{外卖平台}", nullToEmpty(ticket.getOrderSource()));
    }

    /** How the order is taken: pickup type 1 self pickup, 2 delivery, else in store. */
    public static String replaceOrderStatus(Ticket ticket, String str) {
        Integer pickup = ticket.getPickupType();
        // A pickup type of 0, 3 or any value other than 1 and 2 reads 堂食. Only null leaves both
        // tags empty.
        String way = pickup == null ? "" : pickup == 1 ? "自取" : pickup == 2 ? "配送" : "堂食";
        return str.replace("#{提货方式}", way).replace("#{点送方式}", way);
    }

    // ---- ticket tags ----

    /** Tag to value for the ticket: number, time, cashier, source, remark, receiver, people. */
    public static Map<String, String> buildTicketTags(BasePrintJob job, Ticket ticket) {
        // A LinkedHashMap keeps insertion order, and fillTicketTags replaces the tags in that
        // order.
        Map<String, String> tags = new LinkedHashMap<>();
        // A ticket without an SdkTicket throws a NullPointerException here. A null cashier only
        // leaves the three cashier tags empty.
        SdkTicket sdkTicket = ticket.getSdkTicket();
        SdkCashier cashier = sdkTicket.getSdkCashier();
        // #{单据号} and #{流水号} both take the sn, and #{结账时间} and #{下单时间} both take the datetime.
        tags.put("#{单据号}", nullToEmpty(sdkTicket.getSn()));
        tags.put("#{流水号}", nullToEmpty(sdkTicket.getSn()));
        tags.put("#{结账时间}", nullToEmpty(sdkTicket.getDatetime()));
        tags.put("#{下单时间}", nullToEmpty(sdkTicket.getDatetime()));
        tags.put("#{收银员}", cashier == null ? "" : nullToEmpty(cashier.getName()));
        tags.put("#{收银员姓名}", cashier == null ? "" : nullToEmpty(cashier.getName()));
        tags.put("#{收银员工号}", cashier == null ? "" : nullToEmpty(cashier.getJobNumber()));
        tags.put("#{来源}", nullToEmpty(ticket.getOrderSource()));
        tags.put("#{订单备注}", nullToEmpty(ticket.getOrderComment()));
        tags.put("#{收货人}", nullToEmpty(ticket.getOrderName()));
        tags.put("#{客户电话}", nullToEmpty(ticket.getOrderTel()));
        tags.put("#{配送地址}", nullToEmpty(ticket.getOrderAddress()));
        tags.put("#{送达时间}", nullToEmpty(sdkTicket.getDeliveryTime()));
        tags.put("#{预约时间}", nullToEmpty(ticket.getReservationTime()));
        tags.put("#{寄语}", nullToEmpty(ticket.getSendWord()));
        // A null people count gives empty text, not "0". A count of 4 prints 4.
        tags.put("#{就餐人数}", sdkTicket.getPeopleNum() == null ? "" : String.valueOf(sdkTicket.getPeopleNum()));
        tags.put("#{派单序号}", nullToEmpty(ticket.getDaySeq()));
        tags.put("#{下单序号}", nullToEmpty(ticket.getPendingOrderNo()));
        return tags;
    }

    public static String fillTicketTags(BasePrintJob job, Ticket ticket, Map<String, String> tags, String str) {
        // Each entry is applied to the whole string in map order. If a value contains a key that
        // comes later in the map, that key is replaced as well.
        for (Map.Entry<String, String> tag : tags.entrySet()) {
            str = str.replace(tag.getKey(), tag.getValue());
        }
        return str;
    }

    public static String replaceTicketTags(Ticket ticket, String str) {
        // The job is passed as null, so this shared entry point works without a job.
        return fillTicketTags(null, ticket, buildTicketTags(null, ticket), str);
    }

    public static String replaceTicketInfo(BasePrintJob job, Ticket ticket, String str) {
        return replaceTicketTags(ticket, str);
    }

    public static String fillTicket(Ticket ticket, String str) {
        return replaceTicketTags(ticket, str);
    }

    public static String fillTicketExtras(BasePrintJob job, Ticket ticket, String str) {
        return replaceTicketTags(ticket, str);
    }

    public static String fillTemplateTicket(BasePrintJob job, Ticket ticket, String str) {
        return replaceTicketTags(ticket, str);
    }

    public static String replaceOrderFields(BasePrintJob job, Ticket ticket, String str) {
        return replaceTicketTags(ticket, str);
    }

    public static String fillPrintTags(BasePrintJob job, Ticket ticket, String str) {
        // Ticket tags are filled before the common ones, so a ticket value that holds a shop or
        // time tag still gets filled.
        return replaceCommonTags(replaceTicketTags(ticket, str));
    }

    /** The ticket tags; withTables also the table tags. */
    public static String fillOrderTags(BasePrintJob job, Ticket ticket, String str, boolean withTables) {
        str = replaceTicketTags(ticket, str);
        // Ticket tags run first. With withTables, the table tags follow, #{桌号} among them.
        return withTables ? fillTableFields(job, ticket, "", str) : str;
    }

    public static String fillReceiptTags(BasePrintJob job, Ticket ticket, String str, boolean withTables) {
        return fillOrderTags(job, ticket, str, withTables);
    }

    /** A ticket tag on a label; text goes to #{单据号} when given. */
    public static String fillTicketInfo(BasePrintJob job, Ticket ticket, String text, String str) {
        // A label with no ticket has its ticket tags cleared instead of printed raw.
        if (ticket == null) {
            return removeEmptyTicketPlaceholders(str);
        }
        if (!TextUtils.isEmpty(text)) {
            // text replaces #{单据号} before the ticket tags run, so it takes precedence over the
            // ticket's sn. An empty text leaves the tag for the sn.
            str = str.replace("#{单据号}", text);
        }
        return replaceTicketTags(ticket, str);
    }

    /** Checkout tags: ticket tags and payments. */
    public static String fillCheckTemplate(BasePrintJob job, String str) {
        Ticket ticket = ticketOf(job);
        // Without a ticket the text is returned unchanged. With one, the ticket tags are filled
        // and then the payment tags.
        return ticket == null ? str : fillPaymentTags(job, ticket, replaceTicketTags(ticket, str));
    }

    public static String fillWebOrderFields(String datetime, String daySeq, String orderSource, String reservationTime,
                                            String comment, String sendWord, String str) {
        // For a web order the values arrive as parameters rather than from a Ticket, and null
        // values print as empty.
        return str.replace("#{下单时间}", nullToEmpty(datetime))
                .replace("#{派单序号}", nullToEmpty(daySeq))
                .replace("#{来源}", nullToEmpty(orderSource))
                .replace("#{预约时间}", nullToEmpty(reservationTime))
                .replace("#{订单备注}", nullToEmpty(comment))
                .replace("#{寄语}", nullToEmpty(sendWord));
    }

    /** The number of items of the ticket on a menu label, and on a refund a leading marker. */
    public static String replaceItemLabelTags(BasePrintJob job, Ticket ticket, String line, boolean refund) {
        // A line without the tag is returned as it is, and no count is worked out.
        if (!line.contains("#{总件数}")) {
            return line;
        }
        int count = 0;
        if (job instanceof BasePrintTemplate) {
            BasePrintTemplate template = (BasePrintTemplate) job;
            // products takes priority over sdkTicketItems. The count is of list entries, not of
            // quantities: 2 products of quantity 3 each give 2, and on a refund they give -2.
            count = template.products != null ? template.products.size()
                    : template.sdkTicketItems != null ? template.sdkTicketItems.size() : 0;
        }
        // A job that is not a BasePrintTemplate prints 0, or "-0" on a refund.
        return line.replace("#{总件数}", (refund ? "-" : "") + count);
    }

    // ---- customer tags ----

    public static String replaceCustomerTags(BasePrintJob job, SdkCustomer customer, String str) {
        return replaceCustomerTags(job, customer, str, false);
    }

    /** The member's name, number, phone, points and balance; mask hides the middle of the phone. */
    public static String replaceCustomerTags(BasePrintJob job, SdkCustomer customer, String str, boolean mask) {
        // A customer counts as a member only when it exists and its uid is not 0. Otherwise every
        // member tag is empty.
        boolean member = customer != null && customer.getUid() != 0;
        String tel = member ? nullToEmpty(customer.getTel()) : "";
        // A phone of seven or more characters keeps its first three and last four characters
        // around "****", so 12345678901 becomes 123****8901. Shorter phones are shown in full,
        // even in the masked tags.
        String maskedTel = tel.length() >= 7 ? tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4) : tel;
        // #{会员电话} follows mask, while #{模糊手机号} is always masked. #{积分} uses the number format and
        // #{余额} the amount format, and a null point count or balance gives empty text.
        return str.replace("#{会员姓名}", member ? nullToEmpty(customer.getName()) : "")
                .replace("#{客户姓名}", member ? nullToEmpty(customer.getName()) : "")
                .replace("#{会员号}", member ? nullToEmpty(customer.getNumber()) : "")
                .replace("#{会员电话}", mask ? maskedTel : tel)
                .replace("#{模糊手机号}", maskedTel)
                .replace("#{客户地址}", member ? nullToEmpty(customer.getAddress()) : "")
                .replace("#{积分}", member && customer.getPoint() != null ? DecimalUtil.formatNumber(customer.getPoint()) : "")
                .replace("#{余额}", member && customer.getMoney() != null ? DecimalUtil.formatAmount(customer.getMoney()) : "");
    }

    /** The tags of the ticket's customer, with customerInfo in #{会员信息}. */
    public static String replaceCustomerTags(BasePrintJob job, Ticket ticket, String customerInfo, String str) {
        // #{会员信息} is filled first with the given text. The customer tags then follow without
        // masking.
        str = str.replace("#{会员信息}", nullToEmpty(customerInfo));
        return replaceCustomerTags(job, ticket.getSdkTicket().getSdkCustomer(), str, false);
    }

    public static String replaceCustomerInfo(BasePrintJob job, String str) {
        Ticket ticket = ticketOf(job);
        // Uses the customer of the job's ticket, without masking. With no ticket the text is
        // returned unchanged.
        return ticket == null ? str : replaceCustomerTags(job, ticket.getSdkTicket().getSdkCustomer(), str, false);
    }

    /**
     * This method, the next three and replaceMemberTags all call the four-argument
     * replaceCustomerTags and pass mask through unchanged.
     */
    public static String fillCustomerInfo(BasePrintJob job, SdkCustomer customer, String str, boolean mask) {
        return replaceCustomerTags(job, customer, str, mask);
    }

    public static String fillCustomer(BasePrintJob job, SdkCustomer customer, String str, boolean mask) {
        return replaceCustomerTags(job, customer, str, mask);
    }

    public static String fillCustomerFields(BasePrintJob job, SdkCustomer customer, String str, boolean mask) {
        return replaceCustomerTags(job, customer, str, mask);
    }

    public static String fillCustomerTags(BasePrintJob job, SdkCustomer customer, String str, boolean mask) {
        return replaceCustomerTags(job, customer, str, mask);
    }

    public static String replaceMemberTags(BasePrintJob job, Ticket ticket, String str, boolean mask) {
        return replaceCustomerTags(job, ticket.getSdkTicket().getSdkCustomer(), str, mask);
    }

    /** "name phone" of the ticket's member, or nothing. */
    public static String buildCustomerInfo(BasePrintJob job, Ticket ticket) {
        SdkCustomer customer = ticket.getSdkTicket().getSdkCustomer();
        // A customer who is not a member gives empty text. A member with a null name or phone
        // still gets the space: a null name with phone 555 gives " 555".
        if (customer == null || customer.getUid() == 0) {
            return "";
        }
        return nullToEmpty(customer.getName()) + " " + nullToEmpty(customer.getTel());
    }

    /** The member price for a member, else the sell price. */
    public static String replaceMemberPrice(SdkCustomer customer, SdkProduct product, String str) {
        // A member's customer price is used only when it is set. Otherwise, and for non-members,
        // the sell price is used. A null price gives empty tags.
        BigDecimal price = customer != null && customer.getUid() != 0 && product.getCustomerPrice() != null
                ? product.getCustomerPrice() : product.getSellPrice();
        String value = price == null ? "" : DecimalUtil.formatAmount(price);
        // The multi-level tag is replaced first, so the plain #{会员价} pattern cannot eat part of
        // it. Both tags take the same value.
        return str.replace("#{会员价（多级）}", value).replace("#{会员价}", value);
    }

    // ---- product tags ----

    /** A product on the line's ticket: quantity, weight, price and amount, flavours, remark. */
    public static String fillProductInfo(BasePrintJob job, Product product, String str) {
        // A null quantity or price counts as zero, and a null amount is worked out as quantity
        // times price: quantity 2 at 3.50 gives 7.00.
        BigDecimal qty = product.getQty() == null ? BigDecimal.ZERO : product.getQty();
        BigDecimal sellPrice = product.getSdkProduct().getSellPrice() == null ? BigDecimal.ZERO : product.getSdkProduct().getSellPrice();
        BigDecimal amount = product.getAmount() == null ? qty.multiply(sellPrice) : product.getAmount();
        // #{重量} is filled only for weighed products and is empty for others. #{数量} always shows
        // the quantity. #{小计} and #{总价} show the same amount.
        String weight = product.getSdkProduct().isWeighting() ? DecimalUtil.formatQuantity(qty) : "";
        return str.replace("#{数量}", DecimalUtil.formatQuantity(qty))
                .replace("#{重量}", weight)
                .replace("#{小计}", DecimalUtil.formatAmount(amount))
                .replace("#{总价}", DecimalUtil.formatAmount(amount))
                .replace("#{特价}", product.getSpecialPrice() == null ? "" : DecimalUtil.formatAmount(product.getSpecialPrice()))
                .replace("#{口味}", BasePrintTemplate.attributesText(product.getTags()))
                .replace("#{备注}", nullToEmpty(product.getRemarks()));
    }

    public static String replaceProductInfo(BasePrintJob job, Product product, String str) {
        return fillProductInfo(job, product, str);
    }

    public static String fillProductFields(BasePrintJob job, Product product, String str) {
        return fillProductInfo(job, product, str);
    }

    public static String fillProductTemplate(BasePrintJob job, Product product, String str) {
        return fillProductInfo(job, product, str);
    }

    /** The product's own data: name, barcode, unit, prices, spec, stock place, shelf life. */
    public static String fillSdkProductInfo(BasePrintJob job, SdkProduct product, String str) {
        // A null sell price leaves #{售价} and #{单价} empty. #{规格} and #{商品规格} both read attribute2,
        // and #{货号} reads attribute4.
        String price = product.getSellPrice() == null ? "" : DecimalUtil.formatAmount(product.getSellPrice());
        return str.replace("#{商品名称}", nullToEmpty(product.getName()))
                .replace("#{条码}", nullToEmpty(product.getBarcode()))
                .replace("#{商品条码}", nullToEmpty(product.getBarcode()))
                .replace("#{单位}", nullToEmpty(product.getBaseUnitName()))
                .replace("#{售价}", price)
                .replace("#{单价}", price)
                .replace("#{规格}", nullToEmpty(product.getAttribute2()))
                .replace("#{商品规格}", nullToEmpty(product.getAttribute2()))
                .replace("#{货号}", nullToEmpty(product.getAttribute4()))
                .replace("#{库位}", nullToEmpty(product.getStockPosition()))
                .replace("#{有效日期}", String.valueOf(product.getShelfLife()));
    }

    public static String replaceSdkProductInfo(BasePrintJob job, SdkProduct product, String str) {
        return fillSdkProductInfo(job, product, str);
    }

    public static String fillSdkProductFields(BasePrintJob job, SdkProduct product, String str) {
        return fillSdkProductInfo(job, product, str);
    }

    public static String fillSdkProduct(BasePrintJob job, SdkProduct product, String str) {
        return fillSdkProductInfo(job, product, str);
    }

    public static String replaceProductTags(BasePrintJob job, SdkProduct product, String str) {
        return fillSdkProductInfo(job, product, str);
    }

    /** A web order's item: name, barcode, quantity, price, amount and remark. */
    public static String fillWebOrderItem(BasePrintJob job, Item item, String str) {
        // Each numeric field that is null prints as empty text, where fillProductInfo would use
        // zero.
        return str.replace("#{商品名称}", nullToEmpty(item.getProductName()))
                .replace("#{条码}", nullToEmpty(item.getProductBarcode()))
                .replace("#{数量}", item.getProductQuantity() == null ? "" : DecimalUtil.formatQuantity(item.getProductQuantity()))
                .replace("#{单价}", item.getProductSellPrice() == null ? "" : DecimalUtil.formatAmount(item.getProductSellPrice()))
                .replace("#{小计}", item.getProductTotalAmount() == null ? "" : DecimalUtil.formatAmount(item.getProductTotalAmount()))
                .replace("#{备注}", nullToEmpty(item.getComment()));
    }

    public static String replaceItemTemplate(BasePrintJob job, Item item, String str) {
        return fillWebOrderItem(job, item, str);
    }

    /**
     * The tag is cleared when nothing fills it; its line stays, since a label template may be one
     * line or JSON.
     */
    public static String replaceFlavorTag(BasePrintJob job, String str, String tag) {
        return str.replace(tag, "");
    }

    /** The product's description, or its name. */
    public static String getProductDetail(BasePrintJob job, SdkProduct product) {
        // A null or empty description falls back to the name, and a null name falls back to empty
        // text.
        return TextUtils.isEmpty(product.getDescription()) ? nullToEmpty(product.getName()) : product.getDescription();
    }

    /** The categories of the job's items, or the tag's line goes. */
    public static String fillCategoryTag(BasePrintJob job, String str, String tag) {
        // Category names are collected once each, in item order. Products without a category are
        // skipped.
        Set<String> names = new LinkedHashSet<>();
        if (job instanceof BasePrintTemplate && ((BasePrintTemplate) job).products != null) {
            for (Product product : ((BasePrintTemplate) job).products) {
                if (product.getSdkProduct().getSdkCategory() != null) {
                    names.add(product.getSdkProduct().getSdkCategory().getName());
                }
            }
        }
        // With no category at all, every line holding the tag is removed. replaceFlavorTag, by
        // contrast, keeps the line.
        return names.isEmpty() ? removeTagLine(job, str, tag) : str.replace(tag, TextUtils.join(",", names));
    }

    /**
     * The make code (#{制作暗码}) of an item: the product's barcode and its chosen flavours, or
     * nothing when the template has no such tag.
     */
    public static String buildCipherString(String template, SdkProduct product, List<?> tags) {
        // For example, barcode 690123 with flavours Hot and Less ice gives "690123-Hot-Less ice".
        // Each flavour is appended through its string form, and a null barcode starts the text
        // empty, as in "-Hot".
        if (template == null || !template.contains("#{制作暗码}") || product == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(nullToEmpty(product.getBarcode()));
        if (tags != null) {
            for (Object tag : tags) {
                sb.append('-').append(tag);
            }
        }
        return sb.toString();
    }

    // ---- amounts ----

    /** Quantities, the total, received, change and discounts. */
    public static String replaceTotals(BasePrintJob job, Ticket ticket, BigDecimal itemCount, BigDecimal totalAmount, BigDecimal totalQty, String str) {
        SdkTicket sdkTicket = ticket.getSdkTicket();
        // Receivable is the ticket total. Received defaults to receivable when no take money is
        // set. Change defaults to received minus receivable, but never below zero. For example, a
        // total of 18.50 with take money of 20 and no stored change gives change of 1.50.
        BigDecimal receivable = sdkTicket.getTotalAmount() == null ? BigDecimal.ZERO : sdkTicket.getTotalAmount();
        BigDecimal received = ticket.getTakeMoney() == null ? receivable : ticket.getTakeMoney();
        BigDecimal change = ticket.getChangeSave() == null ? received.subtract(receivable).max(BigDecimal.ZERO) : ticket.getChangeSave();
        // itemCount fills #{总数} and #{总件数}. replaceItemLabelTags also fills #{总件数}, so whichever
        // of the two runs first sets it.
        String count = DecimalUtil.formatNumber(itemCount == null ? BigDecimal.ZERO : itemCount);
        String qty = DecimalUtil.formatNumber(totalQty == null ? BigDecimal.ZERO : totalQty);
        String total = DecimalUtil.formatAmount(totalAmount == null ? BigDecimal.ZERO : totalAmount);
        // Four total tags and #{合计金额=总金额} share totalAmount, and #{实收} and #{实付金额} share the
        // received amount. The discount, rounding, fees and points tags are empty when their
        // ticket value is null.
        return str.replace("#{总数}", count).replace("#{总件数}", count).replace("#{总数量}", qty)
                .replace("#{总计}", total).replace("#{总额}", total).replace("#{总金额}", total).replace("#{总售价}", total)
                .replace("#{合计金额=总金额}", total)
                .replace("#{应收}", DecimalUtil.formatAmount(receivable))
                .replace("#{实收}", DecimalUtil.formatAmount(received))
                .replace("#{实付金额}", DecimalUtil.formatAmount(received))
                .replace("#{找零}", DecimalUtil.formatAmount(change))
                .replace("#{整单折扣}", sdkTicket.getDiscount() == null ? "" : DecimalUtil.formatNumber(sdkTicket.getDiscount()))
                .replace("#{整单抹零}", sdkTicket.getRounding() == null ? "" : DecimalUtil.formatAmount(sdkTicket.getRounding()))
                .replace("#{税费}", sdkTicket.getTaxFee() == null ? "" : DecimalUtil.formatAmount(sdkTicket.getTaxFee()))
                .replace("#{服务费}", sdkTicket.getServiceFee() == null ? "" : DecimalUtil.formatAmount(sdkTicket.getServiceFee()))
                .replace("#{配送费}", sdkTicket.getShippingFee() == null ? "" : DecimalUtil.formatAmount(sdkTicket.getShippingFee()))
                .replace("#{打包费}", sdkTicket.getPackageFee() == null ? "" : DecimalUtil.formatAmount(sdkTicket.getPackageFee()))
                .replace("#{积分抵扣}", sdkTicket.getPointToMoney() == null ? "" : DecimalUtil.formatAmount(sdkTicket.getPointToMoney()));
    }

    public static String fillAmounts(BasePrintJob job, Ticket ticket, BigDecimal itemCount, BigDecimal totalAmount, BigDecimal totalQty, String str) {
        return replaceTotals(job, ticket, itemCount, totalAmount, totalQty, str);
    }

    public static String buildPayAmount(BasePrintJob job, Ticket ticket, BigDecimal itemCount, BigDecimal totalAmount, BigDecimal totalQty, String str) {
        return replaceTotals(job, ticket, itemCount, totalAmount, totalQty, str);
    }

    /** What the order saved: the items' original total less what it costs. */
    public static String replaceOrderDiscount(BasePrintJob job, String str, Ticket ticket) {
        SdkTicket sdkTicket = ticket.getSdkTicket();
        BigDecimal original = BigDecimal.ZERO;
        // The job's originalAmount is used when it is non-zero, otherwise the ticket's original
        // total with tax, otherwise zero. For a BasePrintTemplate, a null originalAmount makes
        // signum throw.
        if (job instanceof BasePrintTemplate && ((BasePrintTemplate) job).originalAmount.signum() != 0) {
            original = ((BasePrintTemplate) job).originalAmount;
        } else if (sdkTicket.getTotalOriginalMoneyWithTax() != null) {
            original = sdkTicket.getTotalOriginalMoneyWithTax();
        }
        BigDecimal total = sdkTicket.getTotalAmount() == null ? BigDecimal.ZERO : sdkTicket.getTotalAmount();
        // The discount is the original amount minus the total: 120 against a total of 100 gives
        // 20. Zero or less removes each line holding #{订单优惠} and leaves #{节省金额} for
        // finalizeContent.
        BigDecimal discount = original.subtract(total);
        if (discount.signum() <= 0) {
            return removeTagLine(job, str, "#{订单优惠}");
        }
        return str.replace("#{订单优惠}", DecimalUtil.formatAmount(discount)).replace("#{节省金额}", DecimalUtil.formatAmount(discount));
    }

    public static String fillPaymentTags(BasePrintJob job, Ticket ticket, String str) {
        StringBuilder sb = new StringBuilder();
        // Payments are joined as method:amount pairs separated by single spaces. With no payments,
        // both tags become empty.
        List<SdkTicketPayment> payments = ticket.getSdkTicketpayments();
        if (payments != null) {
            for (SdkTicketPayment payment : payments) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(payment.getPayMethod()).append(':').append(DecimalUtil.formatAmount(payment.getAmount()));
            }
        }
        return str.replace("#{支付方式}", sb.toString()).replace("#{付款方式}", sb.toString());
    }

    /** The coupons the ticket used, or the tag's line goes. */
    public static String replaceCouponDetails(BasePrintJob job, String str, Ticket ticket) {
        // The method returns early when the tag is absent, so the coupon list is not read.
        if (!str.contains("#{优惠券}")) {
            return str;
        }
        List<UsePrepareCoupon> coupons = ticket.getUsePrepareCoupons();
        if (coupons == null || coupons.isEmpty()) {
            return removeTagLine(job, str, "#{优惠券}");
        }
        StringBuilder sb = new StringBuilder();
        // Each coupon adds code:amount, and the pairs are separated by commas, as in
        // "c1:amount1,c2:amount2".
        for (UsePrepareCoupon coupon : coupons) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(coupon.getCouponCode()).append(':').append(DecimalUtil.formatAmount(coupon.getDiscountAmount()));
        }
        return str.replace("#{优惠券}", sb.toString());
    }

    /**
     * A null list gives zero, and coupons with a null discount amount are skipped.
     */
    public static BigDecimal sumUsePrepareCouponAmount(List<UsePrepareCoupon> coupons) {
        BigDecimal sum = BigDecimal.ZERO;
        if (coupons != null) {
            for (UsePrepareCoupon coupon : coupons) {
                if (coupon.getDiscountAmount() != null) {
                    sum = sum.add(coupon.getDiscountAmount());
                }
            }
        }
        return sum;
    }

    /**
     * Sums the discount of every consume info in every response. Responses whose consume list is
     * null are skipped, and so are null amounts.
     */
    public static BigDecimal sumUsePrepareCouponV2Amount(List<ThirdPartyConsumeResponseInfo> coupons) {
        BigDecimal sum = BigDecimal.ZERO;
        if (coupons != null) {
            for (ThirdPartyConsumeResponseInfo coupon : coupons) {
                if (coupon.getConsumeInfo() == null) {
                    continue;
                }
                for (ThirdPartyCommonCouponV2ConsumeResponseInfo info : coupon.getConsumeInfo()) {
                    if (info.getDiscountAmount() != null) {
                        sum = sum.add(info.getDiscountAmount());
                    }
                }
            }
        }
        return sum;
    }

    private static Ticket ticketOf(BasePrintJob job) {
        // Only a BasePrintTemplate carries a ticket. Any other job, or null, gives null, so the
        // callers skip their ticket tags.
        return job instanceof BasePrintTemplate ? ((BasePrintTemplate) job).ticket : null;
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
