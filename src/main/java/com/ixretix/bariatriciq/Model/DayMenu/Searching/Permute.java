/*
 * Collects every ordering of an array by recursive swapping. Position k takes each remaining
 * element in turn, and the recursion fills the later positions. Swapping back then restores the
 * array, so the next choice starts from the same order.
 */
package com.ixretix.bariatriciq.Model.DayMenu.Searching;

import java.util.ArrayList;

class Permute {
    public ArrayList<ArrayList<String>> permute(String[] arr) {
        ArrayList<ArrayList<String>> permutations = new ArrayList<>();
        permute(arr, 0, permutations);
        return permutations;
    }

    private void permute(String[] arr, int k, ArrayList<ArrayList<String>> permutations){
        int i;
        // When every position is fixed, a copy is stored. So n words give n! lists, and repeated
        // words give repeated lists.
        if (k >= arr.length) {
            permutations.add(convertArrayToList(arr));
        }
        for(i = k; i <= arr.length-1; i++){
            swap(arr, k, i);
            permute(arr, k+1, permutations);
            swap(arr, k, i);
        }
    }

    private ArrayList<String> convertArrayToList(String[] arr) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < arr.length; i++) {
            list.add(arr[i]);
        }
        return list;
    }

    private void swap(String[] arr, int a, int b){
        String t = arr[a];
        arr[a] = arr[b];
        arr[b] = t;
    }

}
