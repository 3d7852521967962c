/*
 * Fills extra columns of a term-preset detail list after its data is bound. It does this only when
 * the view was opened with a termpresetid custom parameter. The preset's clouds are loaded, then
 * each detail row of that preset is matched by its oldname against cts_termword records in those
 * clouds with wordstatus 3 or 4 and enable 1. Matching records put their distinct termwordcust
 * values into the customname cell. A row with no match gets isreplaced set to false.
 */
package kd.bos.formplugin;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.enums.TermStatusEnum;
import kd.bos.form.FormShowParameter;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class TermWordPresetDetailListPlugin extends AbstractListPlugin {

	private static final String CTS_TERMWORD_PRESET = "cts_termword_preset";

	private static final String CTS_TERM_PRESET_DETAIL = "cts_term_preset_detail";

	private static final String CTS_TERMWORD = "cts_termword";

	private static final String TERM_PRESET_ID = "termpresetid";

	private static final String BILLLISTAP = "billlistap";

	private static final String OLDNAME = "oldname";

	private static final String TERMWORDCUST = "termwordcust";

	private static final String CLOUDS = "clouds";

	@Override
	public void afterBindData(EventObject e) {
		FormShowParameter formShowParameter = getView().getFormShowParameter();
		Object pkValue = formShowParameter.getCustomParam(TERM_PRESET_ID);
		if (pkValue != null) {
			BillList billlistap = getView().getControl(BILLLISTAP);
			// Only the clouds field is loaded. It is a multi-value base-data collection whose
			// fbasedataid holds each cloud, whose primary key goes into cloudList.
			DynamicObject termPresetDy = BusinessDataServiceHelper.loadSingle(CTS_TERMWORD_PRESET, CLOUDS,
					new QFilter("id", "=", pkValue).toArray());
			DynamicObjectCollection clouds = termPresetDy.getDynamicObjectCollection(CLOUDS);
			List<Object> cloudList = clouds.stream().map(cloud -> cloud.getDynamicObject("fbasedataid").getPkValue())
					.collect(Collectors.toList());
			QFilter qFilter = new QFilter(TERM_PRESET_ID, "=", pkValue);
			DynamicObjectCollection dynamicObjects = QueryServiceHelper.query(CTS_TERM_PRESET_DETAIL, "id,oldname",
					qFilter.toArray());
			// Each detail's values go to the list row that shows the same id; a detail the list
			// does not show now is skipped.
			List<Object> rowIds = billlistap.getCurrentListAllRowCollection().stream()
					.map(ListSelectedRow::getPrimaryKeyValue).collect(Collectors.toList());
			for (int i = 0; i < dynamicObjects.size(); i++) {
				int row = rowIds.indexOf(dynamicObjects.get(i).getPkValue());
				if (row < 0) {
					continue;
				}
				String oldname = dynamicObjects.get(i).getString(OLDNAME);
				QFilter filter = new QFilter("termword", "=", oldname).and(new QFilter("cloudid", "in", cloudList))
						.and(new QFilter("wordstatus", "in", Arrays.asList(String.valueOf(TermStatusEnum.REPLACED.getCode()),
								String.valueOf(TermStatusEnum.PARTIAL_REPLACED.getCode())))).and(new QFilter("enable", "=", "1"));
				DynamicObjectCollection termwords = QueryServiceHelper.query(CTS_TERMWORD, "id,termwordcust", filter.toArray());
				if (termwords.size() > 0) {
					// A Set's toString gives "[x, y]", and the substring drops the brackets. For
					// example, custom values {x, y, x} become "x, y", in no defined order.
					String termWordCust = termwords.stream().map(termword -> termword.getString(TERMWORDCUST)).collect(Collectors.toSet()).toString();
					billlistap.setCellFieldValue("customname", row, termWordCust.substring(1, termWordCust.length() - 1));
				} else {
					billlistap.setCellFieldValue("isreplaced", row, false);
				}

			}
		}
	}

}
