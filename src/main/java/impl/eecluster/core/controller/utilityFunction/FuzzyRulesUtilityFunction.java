package impl.eecluster.core.controller.utilityFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility of powering off a host by its idle time, stored as the text "x1:y1,x2:y2,..." (idle
 * seconds : value in [0,1], x ascending). Linear between the points, flat beyond the ends.
 */
public class FuzzyRulesUtilityFunction {
	private String definition;
	private List<Long> points_x = new ArrayList<Long>();
	private List<Double> points_y = new ArrayList<Double>();

	public FuzzyRulesUtilityFunction(String definition) {
		this.definition = definition;
		for (String point : definition.split(",")) {
			String[] xy = point.trim().split(":");
			points_x.add(Long.parseLong(xy[0].trim()));
			points_y.add(Double.parseDouble(xy[1].trim()));
		}
	}

	public double getValue(long idle_time) {
		if (idle_time <= points_x.get(0))
			return points_y.get(0);
		for (int i = 1; i < points_x.size(); i++) {
			long x0 = points_x.get(i - 1);
			long x1 = points_x.get(i);
			if (idle_time <= x1)
				return points_y.get(i - 1) + (points_y.get(i) - points_y.get(i - 1)) * (idle_time - x0) / (x1 - x0);
		}
		return points_y.get(points_y.size() - 1);
	}

	@Override
	public String toString() {
		return definition;
	}
}
