package com.ralbenia.intelligent.view.fragment.ear

internal class EarphoneFunctionShowFragmentNewUIInitSpatialSound1(receiver: EarphoneFunctionShowFragmentNewUI) :
	Function2<SpatialSoundDataHolder, Int, Unit> {
	private var fragment: EarphoneFunctionShowFragmentNewUI? = null

	init {
		this.fragment = receiver
	}

	/**
	 * Forwards the holder and the int unchanged to the fragment's onSpatialSoundSelected.
	 */
	override fun invoke(p1: SpatialSoundDataHolder, p2: Int) {
		(fragment as EarphoneFunctionShowFragmentNewUI).onSpatialSoundSelected(
			p1,
			p2,
		)
	}
}
