/*
 * Holds gesture rules as a nested tree. The top level keeps a list of MudexArrBean entries, and
 * each entry pairs a list of model names with a list of MudexRulesListBean rules. Each rule holds
 * an action list, an int function and up to three notMutexAction lists of integers. The classes
 * only store and return what is set, and every list field stays null until its setter runs.
 */
package com.valvodex.model.control;

import java.util.List;

public class GestureMutexRulesBean {

    /**
     * The setter and getter pass the same list reference, so changes made through the returned
     * list show up in this bean.
     */
    private List<MudexArrBean> mudexArr;

    public List<MudexArrBean> getMudexArr() {
        return mudexArr;
    }

    public void setMudexArr(List<MudexArrBean> mudexArr) {
        this.mudexArr = mudexArr;
    }

    /**
     * Static nested, so it can be created without an outer GestureMutexRulesBean instance.
     */
    public static class MudexArrBean {
        /**
         * [{"notMutexAction1":[1],"action":[0],"function":0},{"notMutexAction1":[0],"action":[
         * 1],"function":0},{"notMutexAction1":[7],"action":[2],"function":0},{"notMutexAction1":[2,
         * 3],"action":[7],"function":0},{"notMutexAction1":[2],"action":[3],"function":0}]
         */

        private List<String> modelName;

        private List<MudexRulesListBean> mudexRulesList;

        public List<String> getModelName() {
            return modelName;
        }

        public List<MudexRulesListBean> getMudexRulesList() {
            return mudexRulesList;
        }

        public void setModelName(List<String> modelName) {
            this.modelName = modelName;
        }

        public void setMudexRulesList(List<MudexRulesListBean> mudexRulesList) {
            this.mudexRulesList = mudexRulesList;
        }

        /**
         * Each rule keeps function as a primitive int, so an unset value reads as 0, while its
         * four list fields read as null until set.
         */
        public static class MudexRulesListBean {
            /**
             * notMutexAction1 : [1]
             * action : [0]
             * function : 0
             */

            private List<Integer> action;
            private int function;
            private List<Integer> notMutexAction1;
            /**
             * notMutexAction2 and notMutexAction3 do not appear in the sample above, and they stay
             * null when they are not set.
             */
            private List<Integer> notMutexAction2;
            private List<Integer> notMutexAction3;

            public List<Integer> getAction() {
                return action;
            }

            public int getFunction() {
                return function;
            }

            public List<Integer> getNotMutexAction1() {
                return notMutexAction1;
            }

            public List<Integer> getNotMutexAction2() {
                return notMutexAction2;
            }

            public List<Integer> getNotMutexAction3() {
                return notMutexAction3;
            }

            public void setAction(List<Integer> action) {
                this.action = action;
            }

            public void setFunction(int function) {
                this.function = function;
            }

            public void setNotMutexAction1(List<Integer> notMutexAction1) {
                this.notMutexAction1 = notMutexAction1;
            }

            public void setNotMutexAction2(List<Integer> notMutexAction2) {
                this.notMutexAction2 = notMutexAction2;
            }

            public void setNotMutexAction3(List<Integer> notMutexAction3) {
                this.notMutexAction3 = notMutexAction3;
            }
        }
    }
}
