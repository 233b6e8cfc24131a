/*
 * Builds an agreement printout for an appointment. A text template is read, and its #{...}
 * placeholders are filled from the appointment and the logged-in user. Bracket markers become the
 * printer's emphasis and highlight codes, and each template line is wrapped to the printer width.
 * The result ends with four line ends; null is returned when no template text is found or a
 * ParseException is caught.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.util.AssetUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil;
import app.config.RamStatic;
import app.logging.DebugLog;
import printer.PrinterDevice;
import printer.TextLayout;
import app.operatelog.FileStorage;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class LotInfo
        extends BasePrintJob
{
    private Appointment appointment;

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        try
        {
            // The stored file wins; the bundled asset is read only when the file gives null or
            // empty text.
            String petProtocolStr = FileStorage.readText(FileStorage.rootDir + "/pet_protocol");
            if (TextUtils.isEmpty(petProtocolStr)) {
                petProtocolStr = AssetUtil.readText(ManagerApp.getInstance(), "pet_protocol");
            }
            DebugLog.printChunked("PetProtocolJob protocolStr before = " + petProtocolStr);
            if (StringUtil.isNotEmpty(petProtocolStr)) {

                // Each value here must be non-null, because String.replace rejects a null
                // replacement; the type name below is the only field mapped to an empty string
                // when missing.
                petProtocolStr = petProtocolStr.replace("#{店名}", RamStatic.user.getCompany()).replace("#{会员姓名}", this.appointment.getCustomerName()).replace("#{电话}", this.appointment.getCustomerTel()).replace("#{宠物名字}", this.appointment.getServiceObjectName());

                String petType = this.appointment.getServiceObjectTypeName();
                petProtocolStr = petProtocolStr.replace("#{品种}", TextUtils.isEmpty(petType) ? "" : petType);

                int sex = this.appointment.getServiceObjectSex();
                String sexStr = "未知";
                // Sex codes 1 and 2 pick their own labels; any other code, such as 0, keeps the
                // default label.
                if (sex == 1) {
                    sexStr = "公";
                } else if (sex == 2) {
                    sexStr = "母";
                }
                petProtocolStr = petProtocolStr.replace("#{性别}", sexStr);

                petProtocolStr = petProtocolStr.replace("#{乙方电话}", RamStatic.user.getTel()).replace("#{寄养开始时间}", this.appointment.getBeginDateTime()).replace("#{寄养结束时间}", this.appointment.getEndDateTime());

                // A stay shorter than a day still counts as one day
                int days = DateUtil.getDaysBetween(this.appointment.getBeginDateTime(), this.appointment.getEndDateTime());
                // When getDaysBetween gives 0 the count prints 1, and 3 prints 3. The markers are
                // swapped after the placeholders, so a [[ or [% inside a filled-in value also
                // becomes a printer code.
                petProtocolStr = petProtocolStr.replace("#{共计几天}", "" + (days != 0 ? days : 1)).replace("#{备注}", this.appointment.getRemarks()).replace("#{结账时间}", this.appointment.getCreatedDatetime()).replace("[[", printer.emphasisOn).replace("]]", printer.emphasisOff).replace("[%", printer.highlightOn).replace("%]", printer.highlightOff);

                String[] lines = petProtocolStr.split("\n");

                // The capacity allows two wrapped rows per template line; the list grows past that
                // when needed.
                ArrayList<String> result = new ArrayList<>(lines.length * 2);
                TextLayout printUtil = new TextLayout(printer);
                for (String line : lines) {
                    result.addAll(printUtil.wrapPlain(line));
                }

                result.add(printer.lineEnd);
                result.add(printer.lineEnd);
                result.add(printer.lineEnd);
                result.add(printer.lineEnd);

                return result;
            }
        }
        catch (ParseException pe) {
            // Execution then falls through to the shared null return.
            pe.printStackTrace();
        }
        return null;
    }
}
