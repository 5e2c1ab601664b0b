/*
 * Ranks apps by their share of foreground time over the last day. getRecentUsage queries daily
 * usage stats, skips entries with no foreground time and this app's own package, and keys the rest
 * by foreground time in a sorted map. buildRecordsFromStats turns each entry into a UsageRecord
 * carrying its percentage and last-used time, mergeDuplicates folds records of one package
 * together, and sortByUsageDesc puts the largest share first. buildRecords turns memory items into
 * percentage records the same way.
 */
package com.taltatix.monitorsdk;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class UsageStatsCollector {

	public static List<UsageRecord> getRecentUsage(Context context)
	{
		UsageStatsManager usm = (UsageStatsManager) context.getSystemService(getUsageStatsServiceName());
		long toTime = System.currentTimeMillis();
		// Start of the window is 24 hours, or 86400000 ms, before now.
		long fromTime = toTime - 1000*60*60*24;
		List<UsageStats> statsList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, fromTime, toTime);

		if (statsList != null && statsList.size() > 0) {

			SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>();
			for (UsageStats usageStats : statsList) {

				if (usageStats.getTotalTimeInForeground() == 0)
					continue;

				if (usageStats.getPackageName().equals(context.getPackageName()))
					continue;
				// Foreground time is the key, so two entries with the same total share one slot
				// and only the later one remains.
				mySortedMap.put(usageStats.getTotalTimeInForeground(), usageStats);
			}

			return buildRecordsFromStats(context, mySortedMap);

		} else
			return new ArrayList<>();
	}

	private static List<UsageRecord>sortByUsageDesc(List<UsageRecord> usageList) {

		// Sorts in place and returns the same list. A larger percentage compares as smaller so it
		// comes first, and equal ones keep their relative order since Collections.sort is stable.
		Collections.sort(usageList, new Comparator<UsageRecord>() {
			public int compare(UsageRecord t0, UsageRecord t1) {
				if (t0.getUsagePercent() < t1.getUsagePercent())
					return 1;
				else if (t0.getUsagePercent() > t1.getUsagePercent())
					return -1;
				else
					return 0;
			}
		});

		return usageList;
	}

	private static String getUsageStatsServiceName() {
		if (android.os.Build.VERSION.SDK_INT >= 22) // Build.VERSION_CODES.LOLLIPOP_MR1
			return "usagestats"; // Context.USAGE_STATS_SERVICE

		return "usagestats";
	}

	/**
	 * Each item's memory becomes its percent of the list's total, with 0 as the last-used time.
	 */
	private static List<UsageRecord> buildRecords(Context context, ArrayList<AppUsageItem> list)
	{
		List<UsageRecord> usageList = new ArrayList<>();

		double totalMemory = totalMemory(list);

		for (AppUsageItem item : list) {

			UsageRecord usage = new UsageRecord(
					item.getLabel(),
					item.getPackageName(),
					item.getIcon(context),
					percentOf(totalMemory, item.getMemory()),
					0
			);

			usageList.add(usage);
		}

		return sortByUsageDesc(usageList);
	}

	private static List<UsageRecord> buildRecordsFromStats(Context context, SortedMap<Long, UsageStats> mySortedMap)
	{
		List<UsageRecord> usageList = new ArrayList<>();

		// The total covers every entry in the map, including ones skipped below for lacking a
		// label.
		double usageTimeInForeground = totalForegroundTime(mySortedMap);

		for (Map.Entry<Long, UsageStats> entry : mySortedMap.entrySet()) {

			if (!TextUtils.isEmpty(PackageFilter.getAppLabel(context, entry.getValue().getPackageName()))) {
				UsageRecord usage = new UsageRecord(
						PackageFilter.getAppLabel(context, entry.getValue().getPackageName()),
						entry.getValue().getPackageName(),
						PackageFilter.getAppIcon(context, entry.getValue().getPackageName()),
						percentOf(usageTimeInForeground, entry.getKey()),
						entry.getValue().getLastTimeUsed()
				);

				usageList.add(usage);

			} else
				MonitorLogger.logException(new Resources.NotFoundException("No label for package name: " + entry.getValue().getPackageName()));
		}

		usageList = mergeDuplicates(usageList);

		return usageList;
	}

	/**
	 * When a package repeats, the newer record takes in the earlier one's percentage through
	 * addUsagePercent and replaces it in the map. The list is then cleared, refilled from the map
	 * and sorted.
	 */
	private static List<UsageRecord> mergeDuplicates(List<UsageRecord> usageList)
	{
		Map<String, UsageRecord> map = new HashMap<>();
		for (UsageRecord usage : usageList) {
			if (!map.keySet().contains(usage.getPackageName()))
				map.put(usage.getPackageName(), usage);
			else {
				usage.addUsagePercent(map.get(usage.getPackageName()).getUsagePercent());
				map.put(usage.getPackageName(), usage);
			}
		}
		usageList.clear();
		usageList.addAll(map.values());

		usageList = sortByUsageDesc(usageList);

		return usageList;
	}

	private static double totalForegroundTime(SortedMap<Long, UsageStats> mySortedMap)
	{
		double usageTimeInForeground = 0;
		for (Long key : mySortedMap.keySet())
			usageTimeInForeground += key;
		return usageTimeInForeground;
	}

	private static double totalMemory(ArrayList<AppUsageItem> list)
	{
		double memory = 0;
		for (AppUsageItem item : list)
			memory += item.getMemory();
		return memory;
	}

	private static double percentOf(double totalValue, double percent)
	{
		// Gives the second argument as a percent of the total, so 30 minutes out of 120 gives
		// 25.0.
		return (percent / totalValue) * 100.0d;
	}
}
