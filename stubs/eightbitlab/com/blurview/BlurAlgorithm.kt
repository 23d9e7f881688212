// Stand-in for BlurView's BlurAlgorithm (eightbitlab.com.blurview), which no registry here serves:
// the blur a BlurView is set up with. The stand-in view draws no blur, so it has no members.
package eightbitlab.com.blurview

interface BlurAlgorithm
