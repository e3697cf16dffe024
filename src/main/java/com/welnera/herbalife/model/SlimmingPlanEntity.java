/*
 * Pairs two plan parts, an EatAndSportEntity and a WeightDesEntity, each set and read on its own
 * and null until set.
 */
package com.welnera.herbalife.model;

public class SlimmingPlanEntity {

		private EatAndSportEntity shapingkcal;//每日热量消耗
		private WeightDesEntity shapingweight;//自动生成计划
		public EatAndSportEntity getShapingkcal() {
			return shapingkcal;
		}
		public void setShapingkcal(EatAndSportEntity shapingkcal) {
			this.shapingkcal = shapingkcal;
		}
		public WeightDesEntity getShapingweight() {
			return shapingweight;
		}
		public void setShapingweight(WeightDesEntity shapingweight) {
			this.shapingweight = shapingweight;
		}
 
		
}
